#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the AARs listed in pom.xml into target/aar/{main,test}. It makes:
#   1. plain classes: classes.jar (+ libs/*.jar) of the main AARs -> target/classes,
#      of the test AARs -> target/test-classes (Maven puts no AAR on a class path)
#   2. target/android/resources.ap_ : Debian's aapt (v1) links src/main/res with the main AARs'
#      res/ against framework-res.apk, and writes an R.java for every library package that
#      has resources (--extra-packages) -> target/generated-sources/aapt (javac compiles them)
#   3. com/android/tools/test_config.properties, which Robolectric reads -> target/test-classes
# usage: android-prepare.sh BASEDIR APP_PACKAGE FRAMEWORK_RES_APK
set -euo pipefail
BASE=${1:?basedir}; APP_PACKAGE=${2:?app package}; FRAMEWORK_RES=${3:?framework-res.apk}
T="$BASE/target"; WORK="$T/aar/unpacked"; GEN="$T/generated-sources/aapt"; OUT="$T/android"
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "needs unzip: apt-get install -y unzip" >&2; exit 1; }
ls "$T"/aar/main/*.aar >/dev/null 2>&1 || { echo "no AARs in $T/aar/main: run it through mvn" >&2; exit 1; }

# Everything below is rebuilt on every run (kotlinc and javac recompile anyway), so that
# classes of an AAR version you no longer list cannot linger.
rm -rf "$WORK" "$GEN" "$OUT" "$T/classes" "$T/test-classes"
mkdir -p "$WORK" "$GEN" "$OUT/assets" "$T/classes" "$T/test-classes/com/android/tools"

res_args=(); packages=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T/aar/$scope"/*.aar; do
    dir="$WORK/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
    done
    [ "$scope" = main ] || continue          # test AARs bring no resources we need
    if [ -s "$dir/R.txt" ]; then             # the library's code refers to its own R class
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      # aapt v1 knows no short form <id name="x"/>; and Debian's framework-res (API 29)
      # lacks android:lStar (API 31), which androidx.core's ColorStateListItem asks for.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' {} +
      res_args+=(-S "$dir/res")
    fi
  done
done
rm -rf "$T/aar/main" "$T/aar/test"          # copied afresh by the next build

# The manifest for the test APK: the app's, plus the host activity of compose's createComposeRule()
# (what the ui-test-manifest AAR adds in a Gradle build). In binary-resources mode Robolectric
# reads the activities from the manifest compiled into resources.ap_, so aapt gets this one.
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  "$BASE/src/main/AndroidManifest.xml" > "$OUT/AndroidManifest.xml"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)
# -S: the app's res first (it wins), then the libraries', merged in with --auto-add-overlay.
aapt package -f --auto-add-overlay --no-crunch \
  -M "$OUT/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  -S "$BASE/src/main/res" "${res_args[@]}" -A "$OUT/assets" \
  -F "$OUT/resources.ap_" -m -J "$GEN" --extra-packages "$extra" --output-text-symbols "$OUT"

# Keep the field that androidx.core's bytecode reads (R.styleable.ColorStateListItem_android_lStar),
# pointing at the library's own lStar attribute; only compat colour-state-list inflation uses it.
find "$GEN" -name R.java -exec sed -i 's/public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n        public static final int ColorStateListItem_android_lStar = \1;/' {} +
# The app keeps its hand-written R.java (ids pinned by res/values/public.xml); aapt's own
# copy is parked in target/android for comparison rather than compiled twice.
app_r="$GEN/${APP_PACKAGE//.//}/R.java"
if [ -f "$app_r" ]; then mv "$app_r" "$OUT/R.java.generated"; fi
# Fail here if an id of the hand-written R.java differs from the one aapt gave that resource.
hand_r="$BASE/src/main/java/${APP_PACKAGE//.//}/R.java"
if [ -f "$hand_r" ]; then
  awk '/class [a-z_]+/ { match($0, /class [a-z_]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
       /int [A-Za-z0-9_]+ *= *0x/ { match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART + 4, RLENGTH - 4)
         match($0, /0x[0-9a-fA-F]+/); print "int " type " " name " " tolower(substr($0, RSTART, RLENGTH)) }' \
    "$hand_r" > "$OUT/R.hand.txt"
  if grep -vxFf "$OUT/R.txt" "$OUT/R.hand.txt" > "$OUT/R.mismatch.txt"; then
    echo "R.java ids that aapt did not assign (pin them in res/values/public.xml):" >&2
    cat "$OUT/R.mismatch.txt" >&2; exit 1
  fi
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$OUT/assets
android_custom_package=$APP_PACKAGE
PROPS

# 4. target/kotlin-src: what kotlinc compiles, links to every source under src/main/java except
#    the files named in tools/excluded-sources.txt (one path a line, relative to src/main/java;
#    '#' starts a comment).
SRC="$BASE/src/main/java"; KSRC="$T/kotlin-src"; rm -rf "$KSRC"
sed 's/#.*//; s/[[:space:]]*$//; /^$/d' "$BASE/tools/excluded-sources.txt" > "$T/excluded.txt"
(cd "$SRC" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | grep -vxFf "$T/excluded.txt") |
  while IFS= read -r f; do mkdir -p "$KSRC/$(dirname "$f")"; ln -s "$SRC/$f" "$KSRC/$f"; done
