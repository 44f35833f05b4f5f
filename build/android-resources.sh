#!/usr/bin/env bash
# Android resources and AARs for a plain Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies
# has copied every AAR: compile+runtime ones to target/aars/main, test ones to target/aars/test.
#  1. unzips each AAR once (target/aars/x/<scope>/<groupId.artifactId-version>/) and puts its
#     classes.jar and libs/*.jar into target/classes or target/test-classes (Maven never puts an
#     AAR on a class path); removes the classes of AARs that left the dependency tree;
#  2. merges the library manifests into the app's (ManifestMerge.java);
#  3. runs Debian's aapt over src/main/res plus every AAR's res/ (made aapt1-safe by
#     aapt1-compat.pl), against framework-res.apk + a stub of newer framework ids
#     (framework-stub.sh): R.java for the app, a resources apk for Robolectric;
#     then each library's own R class from its R.txt (library-r.pl);
#  4. writes com/android/tools/test_config.properties so Robolectric loads that apk.
# Usage: android-resources.sh <basedir> <build-dir> <app-package> <android-all.jar>
set -euo pipefail
basedir=$1; target=$2; app_pkg=$3; android_all=$4
here=$(cd "$(dirname "$0")" && pwd)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }
[ -f "$android_all" ] || { echo "$android_all missing" >&2; exit 1; }

aars=$target/aars
gen=$target/generated-sources/r
out=$target/android
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$out"

# 1. AARs -> unzipped dirs, classes onto the class paths
jar_entries() { local j; for j in "$1/classes.jar" "$1"/libs/*.jar; do [ -f "$j" ] && unzip -Z1 "$j"; done; return 0; }
for scope in main test; do
  if [ $scope = main ]; then dest=$target/classes; else dest=$target/test-classes; fi
  stamps=$dest/.aars; mkdir -p "$stamps" "$aars/x/$scope"
  rm -rf "$aars/x/$scope"/*.tmp
  removed=0
  for d in "$aars/x/$scope"/*/; do                       # AARs no longer in the dependency tree
    [ -d "$d" ] || continue
    name=$(basename "$d")
    [ -f "$aars/$scope/$name.aar" ] && continue
    (cd "$dest" && jar_entries "$d" | grep -v '/$' | xargs -r rm -f)
    rm -rf "$d" "$aars/res/$name"
    removed=1
  done
  if [ $removed = 1 ]; then                               # a class may also be in a remaining AAR:
    find "$dest" -mindepth 1 -type d -empty -delete      # lay them all out again
    rm -rf "$stamps"; mkdir -p "$stamps"
  fi
  for a in "$aars/$scope"/*.aar; do
    [ -f "$a" ] || continue
    name=$(basename "$a" .aar)                            # groupId.artifactId-version: same name, same content
    d=$aars/x/$scope/$name
    [ -d "$d" ] || { mkdir -p "$d.tmp"; unzip -qo "$a" -d "$d.tmp"; mv "$d.tmp" "$d"; }
    if [ ! -f "$stamps/$name" ]; then
      for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] || continue; unzip -qo "$j" -d "$dest"; done
      touch "$stamps/$name"
    fi
  done
done
main_aars=()
for d in "$aars/x/main"/*/; do [ -f "$d/AndroidManifest.xml" ] && main_aars+=("${d%/}"); done

manifest=$out/AndroidManifest.xml
assets=$basedir/src/main/assets; [ -d "$assets" ] || { assets=$out/assets; mkdir -p "$assets"; }
# nothing changed since the last run (app res/ and assets/, manifest, AAR set, these scripts)? keep R.java as is
stamp=$( { find "$basedir/src/main/res" "$assets" "$basedir/src/main/AndroidManifest.xml" "$here" "$framework" -type f -printf '%p %T@ %s\n'
           printf '%s\n' "${main_aars[@]}" "$app_pkg" "$android_all"; } | sort | md5sum | cut -d' ' -f1)
if [ -f "$out/inputs.md5" ] && [ "$(cat "$out/inputs.md5")" = "$stamp" ] && [ -f "$out/resources.ap_" ] && [ -d "$gen" ] \
   && [ -f "$target/test-classes/com/android/tools/test_config.properties" ]; then
  echo "android-resources: up to date"; exit 0
fi
rm -f "$out/inputs.md5"

# 2. merged manifest
libmanifests=(); for d in "${main_aars[@]}"; do libmanifests+=("$d/AndroidManifest.xml"); done
java "$here/ManifestMerge.java" "$manifest" "$basedir/src/main/AndroidManifest.xml" "${libmanifests[@]}"

# 3. aapt: the app's res/ first (it wins), then each AAR's res/ as an overlay
args=(-S "$basedir/src/main/res")
libs=()
for d in "${main_aars[@]}"; do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    r=$aars/res/$name
    if [ ! -d "$r" ] || [ "$here/aapt1-compat.pl" -nt "$r" ]; then
      rm -rf "$r"; mkdir -p "$r"; cp -r "$d/res/." "$r/"; perl "$here/aapt1-compat.pl" "$r"
    fi
    args+=(-S "$r")
  fi
  [ -s "$d/R.txt" ] || continue                           # its code uses no R class
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && libs+=("$p=$d/R.txt")
done
bash "$here/framework-stub.sh" "$android_all" "$framework" "$out/framework-extra.apk"
rm -rf "$gen"; mkdir -p "$gen"
# the two "android" packages make aapt warn ~2000 times (entry counts differ): harmless, filtered
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" -I "$out/framework-extra.apk" \
  "${args[@]}" -A "$assets" -J "$gen" -F "$out/resources.ap_" \
  2> >(grep -v -e '^ResourceType W' -e '^warning: Package not found for resource #01' >&2)
perl "$here/library-r.pl" "$gen" "$app_pkg" "${libs[@]}"

# 4. Robolectric (binary resources) reads this from the test class path
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_merged_assets=$assets
android_custom_package=$app_pkg
PROPS
echo "$stamp" > "$out/inputs.md5"
echo "android-resources: ${#main_aars[@]} AARs, res/ of $(( ${#args[@]} / 2 - 1 )) linked, R for $app_pkg + ${#libs[@]} libraries"
