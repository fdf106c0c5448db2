#!/usr/bin/env bash
# Android build glue for plain Maven, run by exec-maven-plugin in the initialize phase
# (after maven-dependency-plugin has copied the AARs, before kapt/kotlinc/javac).
#  1. Makes sure Debian's aapt2 and framework-res.apk are installed (apt-get, only when root).
#  2. Unpacks every AAR that maven-dependency-plugin copied to target/android/aar/{main,test}:
#     classes.jar (+ libs/*.jar) of main AARs -> target/classes, of test-only AARs -> target/test-classes.
#  3. aapt2-compiles the res/ of every AAR and of src/main/res, links them with the manifest
#     against framework-res.apk, producing
#       target/generated-sources/aapt/**/R.java   (app R + one R per library package, --extra-packages)
#       target/android/resources.ap_              (binary resources Robolectric loads)
#  4. Writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Usage: android-resources.sh <project basedir> <project build dir> <app package>
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?build dir}
APP_PACKAGE=${3:?app package}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
RES="$BASEDIR/src/main/res"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
A="$BUILD/android"
GEN="$BUILD/generated-sources/aapt"

# --- 1. tools -------------------------------------------------------------------------------
if ! command -v aapt2 >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ] || ! command -v unzip >/dev/null 2>&1; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "[android-resources] installing Debian packages aapt android-framework-res unzip"
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q aapt android-framework-res unzip >/dev/null 2>&1 \
      || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res unzip >/dev/null; }
  else
    echo "[android-resources] need: apt-get install aapt android-framework-res unzip (as root)" >&2
    exit 1
  fi
fi
AAPT2=$(command -v aapt2)

rm -rf "$A/exploded" "$A/compiled" "$GEN"
mkdir -p "$A/exploded" "$A/compiled" "$GEN" "$BUILD/classes" "$BUILD/test-classes"

# --- 2. AAR classes -------------------------------------------------------------------------
xunzip() {   # unzip that tolerates "nothing matched" (exit 11) and warnings (exit 1)
  local rc=0
  unzip -qq -o "$@" 2>/dev/null || rc=$?
  [ "$rc" -le 1 ] || [ "$rc" -eq 11 ] || { echo "[android-resources] unzip failed ($rc): $*" >&2; exit 1; }
}
CANDIDATES=()
unpack_scope() {   # $1 = main|test, $2 = classes output dir
  local scope=$1 out=$2 aar name dir jar pkg
  [ -d "$A/aar/$scope" ] || return 0
  for aar in "$A/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$A/exploded/$name"
    mkdir -p "$dir"
    xunzip "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then xunzip "$jar" -d "$out"; fi
    done
    rm -f "$out/META-INF/MANIFEST.MF" "$out/module-info.class"
    if [ -d "$dir/res" ]; then
      "$AAPT2" compile --dir "$dir/res" -o "$A/compiled/lib-$name.zip"
    fi
    # candidate for an extra R class: a library package that declares resources (R.txt not empty)
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then CANDIDATES+=("$pkg"); fi
    fi
  done
}
unpack_scope main "$BUILD/classes"
unpack_scope test "$BUILD/test-classes"

# --- 3. resources ---------------------------------------------------------------------------
# Generate R only for library packages whose R classes some library class actually references
# (like AGP, all resources go into every R; fewer R classes = much less javac time).
REFERENCED=$(for jar in "$A"/exploded/*/classes.jar "$A"/exploded/*/libs/*.jar; do
               if [ -f "$jar" ]; then unzip -p "$jar" '*.class' 2>/dev/null || true; fi; done \
             | LC_ALL=C grep -a -o '[A-Za-z0-9_/$]*/R\$[a-z]*' | sed 's#/R\$.*##' | tr / . | sort -u)
PACKAGES=()
STABLE_IDS="$A/stable-ids.txt"; : > "$STABLE_IDS"
for pkg in $(printf '%s\n' "${CANDIDATES[@]}" | sort -u); do
  if ! grep -qxF "$pkg" <<<"$REFERENCED"; then continue; fi
  shipped="$BASEDIR/src/main/java/${pkg//.//}/R.java"
  if [ -f "$shipped" ]; then
    # The project ships its own <pkg>/R.java: don't generate a duplicate class, pin its ids instead
    # so the checked-in constants match the linked resources.
    awk -v P="$APP_PACKAGE" '
      /static final class [a-z]+/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
      type != "styleable" && /static final int [A-Za-z0-9_]+ *= *[0-9]+;/ {
        match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART + 4, RLENGTH - 4)
        match($0, /= *[0-9]+/); v = substr($0, RSTART + 1, RLENGTH - 1) + 0
        printf "%s:%s/%s = 0x%08x\n", P, type, name, v }' "$shipped" >> "$STABLE_IDS"
    continue
  fi
  PACKAGES+=("$pkg")
done
OVERLAYS=()
for z in "$A/compiled"/lib-*.zip; do [ -e "$z" ] && OVERLAYS+=(-R "$z"); done
if [ -d "$RES" ]; then
  "$AAPT2" compile --dir "$RES" -o "$A/compiled/app.zip"
  OVERLAYS+=(-R "$A/compiled/app.zip")      # last overlay wins: app overrides libraries
fi
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)
"$AAPT2" link -o "$A/resources.ap_" \
  -I "$FRAMEWORK" \
  --manifest "$MANIFEST" \
  --java "$GEN" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  --auto-add-overlay \
  $( [ -d "$BASEDIR/src/main/assets" ] && echo -A "$BASEDIR/src/main/assets" ) \
  $( [ -s "$STABLE_IDS" ] && echo --stable-ids "$STABLE_IDS" ) \
  --output-text-symbols "$A/R.txt" \
  "${OVERLAYS[@]}"

# --- 4. Robolectric config ------------------------------------------------------------------
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "[android-resources] $(ls "$A/aar/main" 2>/dev/null | wc -l) main AARs, $(ls "$A/aar/test" 2>/dev/null | wc -l) test AARs, R for $APP_PACKAGE + ${#PACKAGES[@]} library packages"
# consumed; maven-dependency-plugin copies them again next run (keeps removed/changed AARs out)
rm -rf "$A/aar"
