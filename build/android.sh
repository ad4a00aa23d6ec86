#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run from pom.xml:
#   resources   - unzip the AARs, link all resources with Debian's aapt2 into R.java and target/resources.ap_
#   kotlin      - compile src/main/java and stubs with kotlinc 1.7.21 and the kotlin-android-extensions plugin
#   kotlin-test - compile src/test/java the same way
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
APP_PACKAGE=com.dev.wolf.translatedmanga
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages whose R$styleable is a source file of the project (src/main/java/<package>/R$styleable.java).
STYLEABLE_SOURCES="com.dev.wolf.translatedmanga androidx.recyclerview androidx.coordinatorlayout"

unpack() { # <aar dir> <classes dir>
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		local dir=$T/aar-unpacked/$(basename "$aar" .aar)
		[ -d "$dir" ] && continue
		mkdir -p "$dir"
		unzip -qo "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -e "$jar" ] || continue
			unzip -qo "$jar" -x 'META-INF/*' -d "$2"
			# META-INF/*.kotlin_module stays: kotlinc finds top-level functions through it.
			unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
		done
	done
}

resources() {
	mkdir -p "$T/classes" "$T/test-classes" "$T/flat"
	unpack "$T/aar/main" "$T/aar-classes"
	cp -r "$T/aar-classes/." "$T/classes/"
	unpack "$T/aar/test" "$T/test-classes"
	local res=() packages=()
	for aar in "$T"/aar/main/*.aar; do
		local name dir
		name=$(basename "$aar" .aar); dir=$T/aar-unpacked/$name
		if [ -d "$dir/res" ]; then
			[ -f "$T/flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
			res+=(-R "$T/flat/$name.zip")
		fi
		if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
		fi
	done
	aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
	rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
	# build/stable-ids.txt keeps the attr ids that the project's R$styleable sources name.
	aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
		--stable-ids build/stable-ids.txt "${res[@]}" -R "$T/flat/app.zip" \
		--java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
	# The styleable arrays of these packages are project sources: drop aapt's copy of them.
	for package in $STYLEABLE_SOURCES; do
		local r=$T/generated-sources/r/${package//.//}/R.java
		[ -f "$r" ] && python3 - "$r" <<'PY'
import sys
path = sys.argv[1]
text = open(path).read()
start = text.rindex('\n', 0, text.index('public static final class styleable {')) + 1
end = text.index('\n  }\n', start) + 5
open(path, 'w').write(text[:start] + text[end:])
PY
	done
	mkdir -p "$T/test-classes/com/android/tools"
	cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
}

kotlinc() { # <output> <class path> <sources...>
	local out=$1 cp=$2; shift 2
	local plugin
	plugin=$(tr ':' '\n' <<<"$KOTLINC_CP" | grep '/kotlin-android-extensions-[0-9.]*\.jar$')
	java -Xmx3g -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
		-no-stdlib -no-reflect -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn \
		-jvm-target 17 -d "$out" -classpath "$cp" ${KOTLINC_EXTRA:-} \
		-Xplugin="$plugin" \
		-P plugin:org.jetbrains.kotlin.android:package=$APP_PACKAGE \
		-P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" \
		-P plugin:org.jetbrains.kotlin.android:experimental=true \
		"$@"
}

# Skips a step when no input changed since it last ran (a clean build always runs it).
unchanged() { # <stamp> <inputs...>
	local stamp=$T/stamp-$1; shift
	[ -f "$stamp" ] && [ -z "$(find "$@" -newer "$stamp" -print -quit 2>/dev/null)" ]
}
stamp() { touch -d "@$STARTED" "$T/stamp-$1"; }
STARTED=$(date +%s)

case "${1:-}" in
	resources) unchanged resources src/main/res src/main/AndroidManifest.xml pom.xml || { resources; stamp resources; } ;;
	kotlin) unchanged kotlin src/main/java stubs src/main/res "$T/generated-sources/r" && exit 0
		# The AAR classes, without the app's own earlier output in target/classes.
		kotlinc "$T/classes" "$(cat "$T/classpath-main.txt"):$T/aar-classes" \
			src/main/java stubs "$T/generated-sources/r"
		stamp kotlin ;;
	kotlin-test) [ -d src/test/java ] || exit 0
		KOTLINC_EXTRA="-Xfriend-paths=$T/classes" kotlinc "$T/test-classes" \
			"$T/classes:$T/test-classes:$(cat "$T/classpath-test.txt")" src/test/java ;;
	*) echo "usage: $0 resources|kotlin|kotlin-test" >&2; exit 2 ;;
esac
