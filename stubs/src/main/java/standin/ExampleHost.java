/* Stand-in for Confluence (BHT Comments, stubs/): the example host, Confluence's part and no more. It loads a
   content file, creates the plug-in's Spring context, reads the plug-in descriptor and serves its modules on
   127.0.0.1 under /confluence, with a page view that shows the web items, macros and web panels. */
package standin;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.actions.ViewPageAction;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Path;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.springframework.context.ApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ExampleHost {

    /**
     * Macros are picked out of the page body by this pattern, not parsed as XML as Confluence
     * does. A match ends at the first closing macro tag, so a macro nested inside another is not
     * rendered on its own.
     */
    private static final Pattern MACRO = Pattern.compile(
            "<ac:structured-macro ac:name=\"([^\"]+)\"[^>]*>(.*?)</ac:structured-macro>", Pattern.DOTALL);
    private static final Pattern PARAMETER = Pattern.compile(
            "<ac:parameter ac:name=\"([^\"]+)\">(.*?)</ac:parameter>", Pattern.DOTALL);

    private record WebItem(String label, String link, List<Condition> conditions) { }

    private record WebPanel(String template, ContextProvider provider, List<Condition> conditions) { }

    private ExampleHost() {
    }

    /** Arguments: the content file, then the port (1990 where none is given). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 1990;
        Server server = start(ContentFile.load(java.nio.file.Path.of(args[0])), new NoLicensePluginLicenseManager(), port);
        System.out.println("BHT Comments on http://127.0.0.1:" + port + "/confluence/pages/viewpage.action?pageId=1");
        server.join();
    }

    public static Server start(ContentStore content, PluginLicenseManager licenseManager, int port) throws Exception {
        ApplicationContext plugin = PluginContext.create(content, licenseManager);
        Document descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(ExampleHost.class.getResourceAsStream("/atlassian-plugin.xml"));
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.setContextPath("/confluence");

        for (Element servlet : elements(descriptor.getDocumentElement(), "servlet")) {
            handler.addServlet(new ServletHolder((Servlet) module(plugin, servlet.getAttribute("class"))),
                    "/plugins/servlet" + text(servlet, "url-pattern"));
        }
        for (Element rest : elements(descriptor.getDocumentElement(), "rest")) {
            ResourceConfig resources = new ResourceConfig().register(JacksonFeature.class);
            plugin.getBeansWithAnnotation(Path.class).values().stream()
                    .filter(resource -> resource.getClass().getPackageName().equals(text(rest, "package")))
                    .forEach(resources::register);
            handler.addServlet(new ServletHolder(new ServletContainer(resources)),
                    "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/*");
        }
        Map<String, Macro> macros = new HashMap<>();
        for (Element macro : elements(descriptor.getDocumentElement(), "xhtml-macro")) {
            macros.put(macro.getAttribute("name"), (Macro) module(plugin, macro.getAttribute("class")));
        }
        List<WebItem> webItems = new ArrayList<>();
        for (Element item : elements(descriptor.getDocumentElement(), "web-item")) {
            webItems.add(new WebItem(text(item, "label"), text(item, "link"), conditions(plugin, item)));
        }
        List<WebPanel> webPanels = new ArrayList<>();
        for (Element panel : elements(descriptor.getDocumentElement(), "web-panel")) {
            ContextProvider provider = (ContextProvider) module(plugin,
                    elements(panel, "context-provider").get(0).getAttribute("class"));
            provider.init(Map.of());
            webPanels.add(new WebPanel(elements(panel, "resource").get(0).getAttribute("location"), provider,
                    conditions(plugin, panel)));
        }
        VelocityTemplates templates = plugin.getBean(VelocityTemplates.class);
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                Page page = content.getIdPageLocator(Long.parseLong(req.getParameter("pageId"))).getPage();
                if (!content.hasPermission(AuthenticatedUserThreadLocal.get(), Permission.VIEW, page)) {
                    resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No such page, or it may not be viewed");
                    return;
                }
                ViewPageAction action = new ViewPageAction();
                action.setPageId(page.getId());
                // Conditions and context providers receive only these three entries, while
                // Confluence's web-fragment context also carries the current user and other
                // helpers.
                Map<String, Object> context = Map.of("action", action, "page", page, "space", page.getSpace());
                resp.setContentType("text/html;charset=UTF-8");
                PrintWriter out = resp.getWriter();
                out.println("<html><head><title>" + page.getTitle() + "</title></head><body>");
                for (WebItem item : webItems) {
                    if (item.conditions().stream().allMatch(c -> c.shouldDisplay(context))) {
                        out.println("<a class=\"web-item\" href=\"" + req.getContextPath() + item.link() + "\">" + item.label() + "</a>");
                    }
                }
                out.println("<h1>" + page.getTitle() + "</h1>");
                out.println(renderMacros(page, macros));
                for (WebPanel panel : webPanels) {
                    if (panel.conditions().stream().allMatch(c -> c.shouldDisplay(context))) {
                        templates.render(panel.template(), panel.provider().getContextMap(context), out);
                    }
                }
                out.println("</body></html>");
            }
        }), "/pages/viewpage.action");

        // Sign-in stand-in: the request parameter os_username names the user, without a password; the HTTP
        // session keeps that user for the later requests that do not name one.
        HandlerWrapper signIn = new HandlerWrapper() {
            @Override
            public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
                    throws IOException, ServletException {
                if (request.getParameter("os_username") != null) {
                    request.getSession().setAttribute("os_username", request.getParameter("os_username"));
                }
                HttpSession session = request.getSession(false);
                AuthenticatedUserThreadLocal.set(content.getUserByName(session == null ? null : (String) session.getAttribute("os_username")));
                RequestHttpContext.setRequest(request);
                try {
                    super.handle(target, baseRequest, request, response);
                } finally {
                    AuthenticatedUserThreadLocal.set(null);
                    RequestHttpContext.setRequest(null);
                }
            }
        };
        handler.insertHandler(signIn);
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(handler);
        server.start();
        return server;
    }

    /** The page body with each macro replaced by its output. */
    private static String renderMacros(Page page, Map<String, Macro> macros) {
        Matcher macro = MACRO.matcher(page.getBodyAsString());
        StringBuilder body = new StringBuilder();
        while (macro.find()) {
            Map<String, String> params = new HashMap<>();
            Matcher parameter = PARAMETER.matcher(macro.group(2));
            while (parameter.find()) {
                params.put(parameter.group(1), parameter.group(2));
            }
            String output;
            try {
                // The macro body is always passed as null. A name with no registered macro fails
                // inside this try and shows as an error block, whereas Confluence passes the
                // macro's body and renders its own unknown-macro notice.
                output = macros.get(macro.group(1)).execute(params, null, new ConversionContext(page));
            } catch (MacroExecutionException | RuntimeException e) {
                output = "<div class=\"macro-error\">" + macro.group(1) + ": " + e + "</div>";
            }
            macro.appendReplacement(body, Matcher.quoteReplacement(output));
        }
        return macro.appendTail(body).toString();
    }

    private static Object module(ApplicationContext plugin, String className) {
        try {
            return PluginContext.createModule(plugin, Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Module class not found: " + className, e);
        }
    }

    private static List<Condition> conditions(ApplicationContext plugin, Element module) {
        List<Condition> conditions = new ArrayList<>();
        // Every condition element at any depth under the module is collected, and all of them must
        // pass. Confluence's invert attribute and its conditions groups of type OR are not applied
        // here.
        for (Element condition : elements(module, "condition")) {
            Condition created = (Condition) module(plugin, condition.getAttribute("class"));
            created.init(Map.of());
            conditions.add(created);
        }
        return conditions;
    }

    private static List<Element> elements(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        List<Element> elements = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static String text(Element parent, String name) {
        return elements(parent, name).get(0).getTextContent().trim();
    }
}
