#!/usr/bin/env bash
# Builds the plug-ins and the IDE they run in, then runs the tests inside that IDE.
set -euo pipefail
cd "$(dirname "$0")"
if [ -z "${JAVA_HOME:-}" ]; then
	export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
fi
mvn -B -q clean package
./eclipse.sh test
