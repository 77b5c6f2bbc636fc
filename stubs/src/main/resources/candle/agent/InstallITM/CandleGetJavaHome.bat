@echo off
rem Stand-in of the monitoring agent's script (see candle.fw.model.PortalServer): prints the agent's Java home.
echo %CANDLE_HOME%\jre
