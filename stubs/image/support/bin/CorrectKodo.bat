@echo off
rem Stand-in for the product's CorrectKodo.bat (the Windows form of CorrectKodo.sh).
if not exist ..\lib\DataCorrection.jar exit /b 1
echo data correction >> "%COLLATION_HOME%\log\kodo.log"
