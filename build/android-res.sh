#!/usr/bin/env bash
# Android part of the Maven build; exec-maven-plugin runs it in generate-sources, after
# maven-dependency-plugin copied the resolved AARs to target/aars (compile+runtime scope) and
# target/aars-test (test scope), and unpacked android-all 14's resources.arsc to target/framework-res.
#  1. unpacks each AAR to target/aar/NAME/ (test ones: target/aar-test/NAME/);
#  2. extracts their classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes):
#     the one place that javac, kotlinc and surefire all read;
#  3. copies each AAR's res/ to target/aar-res/NAME/, rewritten for aapt v1 (aapt1-compat.pl);
#  4. aapt v1: the resources apk target/resources.ap_ and R.java for the app package; R.java for each
#     library package with that library's symbols (its R.txt) and the app's ids (gen-lib-r.pl);
#  5. writes com/android/tools/test_config.properties, which Robolectric reads from the class path.
# Usage: android-res.sh BASEDIR [FRAMEWORK_APK] [R_PACKAGE]
#   FRAMEWORK_APK empty: API 34 from target/framework-res; R_PACKAGE empty: the manifest's package
set -euo pipefail

BASEDIR=$(cd "${1:-.}" && pwd)
FRAMEWORK=${2:-}
R_PACKAGE=${3:-}
T="$BASEDIR/target"
BUILD="$BASEDIR/build"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
GEN="$T/generated-sources/aapt"
APK="$T/resources.ap_"
TESTCFG="$T/generated-test-resources/robolectric/com/android/tools/test_config.properties"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt" >&2; exit 1; }

# ---- framework resources to link against -------------------------------------------------------
# default: API 34, android-all 14's resources.arsc zipped as an apk (aapt v1 can't read 15's);
# else the apk given as $2 (e.g. Debian's /usr/share/android-framework-res/framework-res.apk, API 29)
FW_API=""
if [ -z "$FRAMEWORK" ]; then
  [ -f "$T/framework-res/resources.arsc" ] || { echo "no $T/framework-res/resources.arsc" >&2; exit 1; }
  FRAMEWORK="$T/framework-res.apk"
  if [ ! -f "$FRAMEWORK" ] || [ "$T/framework-res/resources.arsc" -nt "$FRAMEWORK" ]; then
    rm -f "$FRAMEWORK"
    (cd "$T/framework-res" && jar --create --file "$FRAMEWORK" --no-manifest -0 resources.arsc AndroidManifest.xml)
  fi
  FW_API=$(sed -n 's/^ro.build.version.sdk=//p' "$T/framework-res/build.prop")
fi
[ -f "$FRAMEWORK" ] || { echo "framework apk $FRAMEWORK not found" >&2; exit 1; }
[ -n "$FW_API" ] || FW_API=$(aapt dump badging "$FRAMEWORK" 2>/dev/null |
  sed -n "s/.*platformBuildVersionCode='\([0-9]*\)'.*/\1/p" | head -1)
FW_API=${FW_API:-29}

# ---- 1+2: unpack AARs, extract their classes -----------------------------------------------------
extract() { # zip file, destination dir
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
unpack() { # $1 dir of .aar files, $2 unpack root, $3 classes dir
  local src=$1 root=$2 classes=$3 f n j now
  mkdir -p "$root" "$classes"
  now=$(cd "$src" 2>/dev/null && ls *.aar 2>/dev/null | sort | tr '\n' ' ' || true)
  # another set of AARs than last time (a version changed): old classes must not linger
  if [ "$now" != "$(cat "$root/.set" 2>/dev/null)" ]; then
    rm -rf "${root:?}"/* "${classes:?}"/*
    echo "$now" > "$root/.set"
  fi
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    [ -f "$root/$n/.done" ] && [ ! "$f" -nt "$root/$n/.done" ] && continue
    rm -rf "${root:?}/$n"; mkdir -p "$root/$n"
    extract "$f" "$root/$n"
    for j in "$root/$n"/classes.jar "$root/$n"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
    touch "$root/$n/.done"
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
# libraries never republished for AndroidX still name android.support: rewrite them to AndroidX
# (classes, layouts, manifest) before they are unpacked; done again only when Maven copies a new file
for f in "$T"/aars/com.yalantis.ucrop-*.aar "$T"/aars/com.rengwuxian.materialedittext.library-*.aar \
         "$T"/aars/me.dm7.barcodescanner.core-*.aar; do
  [ -e "$f" ] || continue
  [ -f "$f.jetified" ] && [ ! "$f" -nt "$f.jetified" ] && continue
  java -cp "$T/jetifier/*" "$BUILD/Jetify.java" "$f"
  touch "$f.jetified"
done
unpack "$T/aars" "$T/aar" "$T/classes"
unpack "$T/aars-test" "$T/aar-test" "$T/test-classes"

# ---- skip the rest when nothing it reads changed -------------------------------------------------
STAMP="$T/android-res.stamp"
INPUTS=(); for p in "$APP_RES" "$APP_ASSETS" "$MANIFEST" "$BUILD"; do [ -e "$p" ] && INPUTS+=("$p"); done
state=$( { echo "$FRAMEWORK $FW_API $R_PACKAGE"; cat "$T/aar/.set";
           find "${INPUTS[@]}" -type f -printf '%p %T@ %s\n' | sort; } | cksum)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$state" ] && [ -f "$APK" ] && [ -d "$GEN" ] && [ -f "$TESTCFG" ]; then
  echo "android-res: up to date"; exit 0
fi

# ---- 3: library resources, rewritten for aapt v1 --------------------------------------------------
RES_ROOT="$T/aar-res"
rm -rf "$RES_ROOT"; mkdir -p "$RES_ROOT"
LIB_RES=()   # -S arguments
LIBS_WITH_R=()
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  # a library with an empty R.txt never reads its R class
  [ -s "$d/R.txt" ] && LIBS_WITH_R+=("$n")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  mkdir -p "$RES_ROOT/$n"
  for q in "$d"/res/*/; do
    qn=$(basename "$q")
    # folders for a newer API level than the framework apk can't be linked (e.g. -v31 against 29)
    v=$(echo "$qn" | sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p')
    if [ -n "$v" ] && [ "$v" -gt "$FW_API" ]; then continue; fi
    cp -r "$q" "$RES_ROOT/$n/$qn"
  done
  LIB_RES+=(-S "$RES_ROOT/$n")
done
[ "${AAPT1_COMPAT:-1}" = 0 ] || perl "$BUILD/aapt1-compat.pl" "$FW_API" "$FRAMEWORK" "$RES_ROOT"

# ---- 4: aapt ------------------------------------------------------------------------------------
# -S: the app's res first (it wins), then the libraries as overlays (--auto-add-overlay adds what
# only they define). No resource is defined by two of these libraries, so their order doesn't matter.
rm -rf "$GEN" "$T/aapt-symbols"; mkdir -p "$GEN" "$T/aapt-symbols"
ASSETS=(); [ -d "$APP_ASSETS" ] && ASSETS=(-A "$APP_ASSETS")
for d in "$T"/aar/*/assets; do [ -n "$(ls -A "$d" 2>/dev/null)" ] && ASSETS+=(-A "$d"); done  # AAR assets too
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
CUSTOM=(); [ -n "$R_PACKAGE" ] && [ "$R_PACKAGE" != "$APP_PKG" ] && CUSTOM=(--custom-package "$R_PACKAGE")
R_PACKAGE=${R_PACKAGE:-$APP_PKG}
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${CUSTOM[@]}" \
  -I "$FRAMEWORK" \
  -S "$APP_RES" "${LIB_RES[@]}" \
  "${ASSETS[@]}" \
  -J "$GEN" \
  --output-text-symbols "$T/aapt-symbols" \
  -F "$APK"
# R.java for each library package: its own symbols (its R.txt), the app's ids
LIB_R=()
for n in "${LIBS_WITH_R[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$n/AndroidManifest.xml" | head -1)
  LIB_R+=("$pkg=$T/aar/$n/R.txt")
done
perl "$BUILD/gen-lib-r.pl" "$T/aapt-symbols/R.txt" "$GEN" "$R_PACKAGE" "${LIB_R[@]}"

# ---- 5: Robolectric's build-system properties ----------------------------------------------------
mkdir -p "$(dirname "$TESTCFG")"
cat > "$TESTCFG" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
echo "$state" > "$STAMP"
