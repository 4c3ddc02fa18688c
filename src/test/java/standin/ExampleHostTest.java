/*
 * Drives ExampleHost end to end over real HTTP, checking the text it sends back. The host is
 * started on content loaded from a JSON file and on a mocked licence manager, and the JDK
 * HttpClient then requests REST, servlet and page-view URLs from it. The helper get turns a path
 * into a full URL on the running server. The server is started before any request and stopped in a
 * finally block.
 */
package standin;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

class ExampleHostTest {

    private static String get(Server server, String path) throws Exception {
        // The host is started on port 0, so a free port is picked at bind time; getLocalPort reads
        // the port actually bound, and the cast assumes the first connector is a ServerConnector.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // Every path is appended after the /confluence context path, so callers pass only the part
        // that follows it.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/confluence" + path)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void hostServesRestTheLicencePageAndThePageView() throws Exception {
        // The licence reports no error through Option.none, and its raw text is what the licence
        // servlet is expected to echo below.
        PluginLicense license = mock(PluginLicense.class);
        when(license.getError()).thenReturn(Option.none());
        when(license.getRawLicense()).thenReturn("test licence");
        PluginLicenseManager licensed = mock(PluginLicenseManager.class);
        when(licensed.getLicense()).thenReturn(Option.some(license));
        Server server = ExampleHost.start(ContentFile.load(Path.of("stubs/example-content.json")), licensed, 0);
        try {
            String rest = get(server, "/rest/bht-comments/1.0/bht-comments/user?userName=bob&os_username=bob");
            // The body must be a JSON array of objects that holds the DEV space text and no
            // occurrence of Raise.
            assertTrue(rest.startsWith("[{") && rest.contains("\"body\":\"The DEV space.\"") && !rest.contains("Raise"), rest);
            // trim drops any trailing whitespace or newline the servlet writes after the licence
            // text.
            assertEquals("test licence", get(server, "/plugins/servlet/bht-license").trim());

            String view = get(server, "/pages/viewpage.action?pageId=3&os_username=bob");
            assertTrue(view.contains("<td>Bob Builder</td>") && view.contains("<td>Reviewed.</td>"), view);
            assertTrue(view.contains("<td>design.pdf</td>"), view);
            assertTrue(view.contains("href=\"/confluence/plugins/servlet/profile-comments\">BHT Comments: space tools</a>"), view);
            assertTrue(view.contains("bht-banner bht-default") && !view.contains("bht-advanced"), view);
            // Viewing page 4 must not show the space tools link, so the link depends on the page
            // being viewed.
            assertFalse(get(server, "/pages/viewpage.action?pageId=4&os_username=bob").contains("space tools"));
        } finally {
            // Stopping in finally releases the port and server threads even when an assertion
            // fails.
            server.stop();
        }
    }
}
