/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.upm.api.license.entity;

public enum LicenseError {
}
