@echo off
rem Gives the run-as user full control of the install folder (Windows Vista and 2008). SetTADDMUserPermissions
rem runs these lines after putting in the installer variables.
icacls "$USER_INSTALL_DIR$" /grant "$RUN_AS_USER$":(OI)(CI)F /T /Q
exit %errorlevel%
