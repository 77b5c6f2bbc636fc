@echo off
rem Runs a batch file with its arguments in the database command window: db2cmd_run.bat file.bat args...
db2cmd.exe /w /c /i %*
exit /b %errorlevel%
