@echo off
rem Stand-in for the product's fixkodo.bat (the Windows form of fixkodo.sh).
if not exist "%~dp0lib\install-tools.jar" exit /b 1
echo kodo fix >> "%COLLATION_HOME%\log\kodo.log"
