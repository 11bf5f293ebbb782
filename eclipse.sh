#!/usr/bin/env bash
# Starts the Eclipse IDE assembled by `mvn package` (runtime/target/eclipse/plugins) with the
# project's plug-ins installed.
#   ./eclipse.sh ide <workspace>   the IDE on that workspace folder
#   ./eclipse.sh test              the tests (bundle com.fenrenix.tests) in the same IDE
# Without a DISPLAY it runs under xvfb-run. Extra JVM options come from ECLIPSE_VMARGS.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
if [ -z "${JAVA_HOME:-}" ]; then
	JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* 2>/dev/null | head -n 1)
fi
java="${JAVA_HOME:+$JAVA_HOME/bin/}java"
plugins=$top/runtime/target/eclipse/plugins
mode=${1:-}
case "$mode" in
	ide) [ -n "${2:-}" ] || { echo "usage: $0 ide <workspace>" >&2; exit 2; }
		mkdir -p "$2"; data=$(cd "$2" && pwd); app=org.eclipse.ui.ide.workbench; own= ;;
	test) data=$top/target/test-workspace; rm -rf "$data"; app=com.fenrenix.tests.app
		own=tests/target/com.fenrenix.tests ;;
	*) echo "usage: $0 ide <workspace> | test" >&2; exit 2 ;;
esac
bundles=()
for b in "$plugins"/*; do
	name=$(basename "$b")
	case "$name" in
		org.eclipse.osgi-[0-9]*.jar) osgi=$b; continue ;;
		org.eclipse.core.runtime-[0-9]*|org.eclipse.equinox.common-[0-9]*|org.apache.felix.scr-[0-9]*|org.eclipse.equinox.event-[0-9]*|org.apache.aries.spifly.dynamic.bundle-[0-9]*)
			bundles+=("reference:file:$b@start") ;;
		*) bundles+=("reference:file:$b") ;;
	esac
done
# the project's plug-in folders, as `mvn package` lays them out
for b in $(cd "$top" && dirname */target/*/META-INF stubs/*/target/*/META-INF examples/*/target/*/META-INF | grep -v '^tests/') $own; do
	bundles+=("reference:file:$top/$b")
done
config=$top/target/config-$mode
rm -rf "$config"; mkdir -p "$config"
cmd=("$java" ${ECLIPSE_VMARGS:-} -Dosgi.bundles="$(IFS=,; echo "${bundles[*]}")"
	-Dosgi.noShutdown=false -Dosgi.configuration.area="$config" -Dosgi.instance.area="$data" -jar "$osgi"
	-application "$app" -data "$data" -consoleLog -nosplash)
if [ -z "${DISPLAY:-}" ]; then
	cmd=(xvfb-run -a -s "-screen 0 1280x1024x24" "${cmd[@]}")
fi
if [ "$mode" = ide ]; then
	exec "${cmd[@]}"
fi
log=$top/target/test.log
set +e
"${cmd[@]}" 2>&1 | tee "$log"
set -e
# the test application ends with the line "N passed, N failed"
grep -Eq '^[0-9]+ passed, 0 failed$' "$log"
