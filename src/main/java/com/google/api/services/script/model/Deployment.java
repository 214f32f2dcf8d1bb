package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A resource representing the deployment of an Apps Script project.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class Deployment extends GenericJson {

  /**
   * The deployment configuration.
   * The value may be {@code null}.
   */
  @Key
  private DeploymentConfig deploymentConfig;

  /**
   * The deployment ID for this deployment.
   * The value may be {@code null}.
   */
  @Key
  private String deploymentId;

  /**
   * The deployment entry points.
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<EntryPoint> entryPoints;

  /**
   * Set of functions of the deployment.
   * The value may be {@code null}.
   */
  @Key
  private GoogleAppsScriptTypeFunctionSet functionSet;

  /**
   * Set of OAuth scopes of the deployment.
   * The value may be {@code null}.
   */
  @Key
  private GoogleAppsScriptTypeScopeSet scopeSet;

  /**
   * Last update time of the deployment.
   * The value may be {@code null}.
   */
  @Key
  private String updateTime;

  static {
    // keeps EntryPoint referenced as the element type of entryPoints
    Data.nullOf(EntryPoint.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public DeploymentConfig getDeploymentConfig() {
    return deploymentConfig;
  }

  /**
   * @param deploymentConfig deploymentConfig or {@code null} for none
   */
  public Deployment setDeploymentConfig(DeploymentConfig deploymentConfig) {
    // Setters return this so several can be chained. Passing null means the value is none.
    this.deploymentConfig = deploymentConfig;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getDeploymentId() {
    return deploymentId;
  }

  /**
   * @param deploymentId deploymentId or {@code null} for none
   */
  public Deployment setDeploymentId(String deploymentId) {
    this.deploymentId = deploymentId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<EntryPoint> getEntryPoints() {
    return entryPoints;
  }

  /**
   * @param entryPoints entryPoints or {@code null} for none
   */
  public Deployment setEntryPoints(java.util.List<EntryPoint> entryPoints) {
    // Stores the caller's list itself, not a copy. Later changes to that list show through here.
    this.entryPoints = entryPoints;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public GoogleAppsScriptTypeFunctionSet getFunctionSet() {
    return functionSet;
  }

  /**
   * @param functionSet functionSet or {@code null} for none
   */
  public Deployment setFunctionSet(GoogleAppsScriptTypeFunctionSet functionSet) {
    this.functionSet = functionSet;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public GoogleAppsScriptTypeScopeSet getScopeSet() {
    return scopeSet;
  }

  /**
   * @param scopeSet scopeSet or {@code null} for none
   */
  public Deployment setScopeSet(GoogleAppsScriptTypeScopeSet scopeSet) {
    this.scopeSet = scopeSet;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getUpdateTime() {
    return updateTime;
  }

  /**
   * @param updateTime updateTime or {@code null} for none
   */
  public Deployment setUpdateTime(String updateTime) {
    // Kept as the raw JSON string. Nothing here parses or checks the time format.
    this.updateTime = updateTime;
    return this;
  }

  @Override
  public Deployment set(String fieldName, Object value) {
    return (Deployment) super.set(fieldName, value);
  }

  @Override
  public Deployment clone() {
    // The cast holds because super.clone keeps the runtime class, so callers get a Deployment back
    // without casting.
    return (Deployment) super.clone();
  }

}
