package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Response with a list of script processes.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class ListScriptProcessesResponse extends GenericJson {

  /**
   * Token for the next page of results.
   * The value may be {@code null}.
   */
  @Key
  private String nextPageToken;

  /**
   * List of processes.
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<GoogleAppsScriptTypeProcess> processes;

  static {
    // keeps GoogleAppsScriptTypeProcess referenced as the element type of processes
    Data.nullOf(GoogleAppsScriptTypeProcess.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public String getNextPageToken() {
    // Pass this token to the next list request to get the following page. A null value means there
    // is none.
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public ListScriptProcessesResponse setNextPageToken(String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<GoogleAppsScriptTypeProcess> getProcesses() {
    return processes;
  }

  /**
   * @param processes processes or {@code null} for none
   */
  public ListScriptProcessesResponse setProcesses(java.util.List<GoogleAppsScriptTypeProcess> processes) {
    // Stores the caller's list itself, not a copy, so changes to it show through here.
    this.processes = processes;
    return this;
  }

  /**
   * Narrows the return type so chained calls stay on this type.
   */
  @Override
  public ListScriptProcessesResponse set(String fieldName, Object value) {
    return (ListScriptProcessesResponse) super.set(fieldName, value);
  }

  @Override
  public ListScriptProcessesResponse clone() {
    return (ListScriptProcessesResponse) super.clone();
  }

}
