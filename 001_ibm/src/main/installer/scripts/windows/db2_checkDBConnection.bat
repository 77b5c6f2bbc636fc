@echo off
rem Checks a connection to the database: db2_checkDBConnection.bat NAME USER PASSWORD [NODE]. It prints
rem RC= and the result: 0 connected, 9999 the node refused the user, else the connect error.
set rc=0
if not "%~4"=="" (
  db2 -v ATTACH TO %4 USER %2 USING %3
  if errorlevel 1 set rc=9999
)
if "%rc%"=="0" (
  db2 -v CONNECT TO %1 USER %2 USING %3
  if errorlevel 1 (set rc=%errorlevel%) else (db2 -v CONNECT RESET)
  if not "%~4"=="" db2 -v DETACH
)
echo RC=%rc%
exit /b %rc%
