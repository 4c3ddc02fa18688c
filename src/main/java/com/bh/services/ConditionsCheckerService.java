/*
 * Contract for license and permission checks that the servlets consult before rendering or saving.
 */
package com.bh.services;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

public interface ConditionsCheckerService {
    boolean isLicenseOK();
    boolean isSpaceAdmin(Space space);
    boolean isSystemConfAdmin(ConfluenceUser user);
}
