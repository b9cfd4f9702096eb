#!/bin/bash
# Stand-in for the maker's monitoring server start script: starts MonitorServer.java in the background.
if [ -z "$CATALINA_HOME" ]; then
	CATALINA_HOME="$(cd "$(dirname "$0")/.." && pwd)"
fi
if [ -z "$CATALINA_BASE" ]; then
	CATALINA_BASE="$CATALINA_HOME"
fi
mkdir -p "$CATALINA_BASE/logs"
nohup java "-Dcatalina.base=$CATALINA_BASE" "$CATALINA_HOME/MonitorServer.java" \
	</dev/null >>"$CATALINA_BASE/logs/monitor.out" 2>&1 &
echo "Monitor started in the background (log: $CATALINA_BASE/logs/monitor.out)"
