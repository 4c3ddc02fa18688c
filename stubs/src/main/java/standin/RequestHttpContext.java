/* Stand-in for Confluence's HttpContext (BHT Comments, stubs/): the request that this thread serves. */
package standin;

import com.atlassian.confluence.web.context.HttpContext;

import javax.servlet.http.HttpServletRequest;

public class RequestHttpContext implements HttpContext {

    private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();

    public static void setRequest(HttpServletRequest request) {
        REQUEST.set(request);
    }

    @Override
    public HttpServletRequest getRequest() {
        return REQUEST.get();
    }
}
