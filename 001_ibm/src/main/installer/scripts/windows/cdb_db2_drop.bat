@echo off
rem Drops the server's database: cdb_db2_drop.bat NAME USER PASSWORD NODE, run through db2cmd_run.bat
rem by DropDB2Action (both copied into installLogs).
if not "%~4"=="" db2 ATTACH TO %4 USER %2 USING %3
db2 DROP DATABASE %1
exit /b %errorlevel%
