@echo off
rem Stand-in of the agent depot's script (see candle.fw.model.PortalServer): encode.bat FILE OUT JAVA, as encode.sh.
base64 %1 > %2 && echo Input binary file result: %2
