/*
 * Stand-in for the Apps Script API model class of this name, which no served revision of
 * google-api-services-script holds; Deployment.java names it. An empty JSON model.
 */
package com.google.api.services.script.model;

public final class GoogleAppsScriptTypeScopeSet extends com.google.api.client.json.GenericJson {

    @Override
    public GoogleAppsScriptTypeScopeSet set(String fieldName, Object value) {
        return (GoogleAppsScriptTypeScopeSet) super.set(fieldName, value);
    }

    @Override
    public GoogleAppsScriptTypeScopeSet clone() {
        return (GoogleAppsScriptTypeScopeSet) super.clone();
    }
}
