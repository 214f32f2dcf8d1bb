package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * The response for listing versions.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class ListVersionsResponse extends GenericJson {

  /**
   * The token used to fetch the next page of records.
   * The value may be {@code null}.
   */
  @Key
  private String nextPageToken;

  /**
   * The list of versions.
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<Version> versions;

  static {
    // keeps Version referenced as the element type of versions
    Data.nullOf(Version.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public String getNextPageToken() {
    // Send this token with the next request to get the following page. A null value means there is
    // none.
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public ListVersionsResponse setNextPageToken(String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<Version> getVersions() {
    return versions;
  }

  /**
   * @param versions versions or {@code null} for none
   */
  public ListVersionsResponse setVersions(java.util.List<Version> versions) {
    // Keeps the caller's list itself rather than a copy.
    this.versions = versions;
    return this;
  }

  /**
   * Narrows the return type so chained calls stay on this type.
   */
  @Override
  public ListVersionsResponse set(String fieldName, Object value) {
    return (ListVersionsResponse) super.set(fieldName, value);
  }

  @Override
  public ListVersionsResponse clone() {
    return (ListVersionsResponse) super.clone();
  }

}
