/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.plugin;

public class PluginParseException extends RuntimeException {
}
