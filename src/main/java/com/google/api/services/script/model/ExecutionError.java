package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * An object that provides information about the nature of an error during
 * script execution.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class ExecutionError extends GenericJson {

  /**
   * The error message.
   * The value may be {@code null}.
   */
  @Key
  private String errorMessage;

  /**
   * The error type.
   * The value may be {@code null}.
   */
  @Key
  private String errorType;

  /**
   * Stack trace elements of the script where the execution failed.
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<ScriptStackTraceElement> scriptStackTraceElements;

  /**
   * @return value or {@code null} for none
   */
  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * @param errorMessage errorMessage or {@code null} for none
   */
  public ExecutionError setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getErrorType() {
    // A free-form string. No set of allowed types is checked here.
    return errorType;
  }

  /**
   * @param errorType errorType or {@code null} for none
   */
  public ExecutionError setErrorType(String errorType) {
    this.errorType = errorType;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<ScriptStackTraceElement> getScriptStackTraceElements() {
    return scriptStackTraceElements;
  }

  /**
   * @param scriptStackTraceElements scriptStackTraceElements or {@code null} for none
   */
  public ExecutionError setScriptStackTraceElements(java.util.List<ScriptStackTraceElement> scriptStackTraceElements) {
    // Stores the caller's list itself, not a copy, so later edits to it show through here.
    this.scriptStackTraceElements = scriptStackTraceElements;
    return this;
  }

  /**
   * Narrows the return type for chaining. An unknown fieldName is kept as an extra JSON key.
   */
  @Override
  public ExecutionError set(String fieldName, Object value) {
    return (ExecutionError) super.set(fieldName, value);
  }

  /**
   * The cast holds because super.clone keeps the runtime class.
   */
  @Override
  public ExecutionError clone() {
    return (ExecutionError) super.clone();
  }

}
