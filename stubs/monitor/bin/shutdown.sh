#!/bin/bash
# Stand-in for the maker's monitoring server stop script: sends SHUTDOWN to the Server port of server.xml.
if [ -z "$CATALINA_HOME" ]; then
	CATALINA_HOME="$(cd "$(dirname "$0")/.." && pwd)"
fi
if [ -z "$CATALINA_BASE" ]; then
	CATALINA_BASE="$CATALINA_HOME"
fi
PORT=$(tr '\n' ' ' <"$CATALINA_BASE/conf/server.xml" | grep -o '<Server[^>]*' | grep -o '[[:space:]]port="[0-9]*"' | head -n 1 | tr -dc '0-9')
if [ -z "$PORT" ]; then
	echo "No Server port in $CATALINA_BASE/conf/server.xml" >&2
	exit 1
fi
exec 3<>"/dev/tcp/127.0.0.1/$PORT" || exit 1
echo "SHUTDOWN" >&3
exec 3>&-
