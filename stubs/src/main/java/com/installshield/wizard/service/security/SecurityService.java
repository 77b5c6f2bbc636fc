// Stand-in for the installer services' SecurityService: whether the user running the installer
// is the administrator (user id 0).
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;
import com.sun.security.auth.module.UnixSystem;

public class SecurityService {
    public boolean isCurrentUserAdmin() throws ServiceException {
        return new UnixSystem().getUid() == 0;
    }
}
