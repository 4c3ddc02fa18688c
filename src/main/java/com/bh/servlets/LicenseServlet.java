/*
 * Prints the plugin's raw license text, or License missing! when none is installed, as the plain
 * response body of a GET. Unlike the other servlets, it runs no license or permission check first.
 */
package com.bh.servlets;

import com.atlassian.upm.api.license.PluginLicenseManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(LicenseServlet.class);

    private final PluginLicenseManager pluginLicenseManager;

    public LicenseServlet(PluginLicenseManager pluginLicenseManager) {
        this.pluginLicenseManager = pluginLicenseManager;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        PrintWriter printWriter = resp.getWriter();

        if (pluginLicenseManager.getLicense().isDefined()) {
            printWriter.println(pluginLicenseManager.getLicense().get().getRawLicense());
        } else {
            printWriter.println("License missing!");
        }
        // Closing the writer ends the response after the single printed line.
        printWriter.close();
    }

}
