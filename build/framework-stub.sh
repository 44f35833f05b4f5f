#!/usr/bin/env bash
# Debian's framework-res.apk is API 29; AARs reference newer public framework resources
# (android:lStar, @android:color/system_accent1_500, ...). aapt1 can't read android-all's
# resources.arsc, so build a small extra "android" package (id 0x01) holding every public
# framework resource that android-all's android.R has and framework-res.apk lacks, with the
# same ids; aapt links against both (-I framework-res.apk -I framework-extra.apk). Only the
# ids matter: at test time Robolectric uses the real SDK 35 framework resources.
# Usage: framework-stub.sh <android-all.jar> <framework-res.apk> <out.apk>
set -euo pipefail
jar=$1; fw=$2; out=$3
[ -f "$out" ] && [ "$out" -nt "$jar" ] && [ "$out" -nt "$0" ] && exit 0
work=$(mktemp -d); trap 'rm -rf "$work"' EXIT
mkdir -p "$work/res/values"
aapt dump resources "$fw" 2>/dev/null | sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' \
  | awk '{gsub(/\./,"_",$2); print $1" "$2}' | sort -u > "$work/have"
types="attr color dimen style string drawable id integer bool"
javap -constants -cp "$jar" $(for t in $types; do printf 'android.R$%s ' "$t"; done) \
  | awk '/^public .*class android\.R\$/ { t = $0; sub(/.*android\.R\$/, "", t); sub(/[^a-z].*/, "", t) }
         /public static final int .* = -?[0-9]+;/ { n = $5; v = $7; sub(/;/, "", v); print t, n, v }' \
  | sort -k1,1 -k2,2 > "$work/all"
awk 'NR==FNR {have[$1" "$2]=1; next} !(($1" "$2) in have)' "$work/have" "$work/all" > "$work/missing"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  while read -r t n v; do
    id=$(printf '0x%08x' "$v")
    case $t in
      style) n=${n//_/.} ;;
    esac
    case $t in
      attr)     echo "  <attr name=\"$n\"/>" ;;
      color)    echo "  <color name=\"$n\">#00000000</color>" ;;
      dimen)    echo "  <dimen name=\"$n\">0dp</dimen>" ;;
      style)    echo "  <style name=\"$n\"/>" ;;
      string)   echo "  <string name=\"$n\">$n</string>" ;;
      drawable) echo "  <drawable name=\"$n\">#00000000</drawable>" ;;
      id)       echo "  <item type=\"id\" name=\"$n\"/>" ;;
      integer)  echo "  <integer name=\"$n\">0</integer>" ;;
      bool)     echo "  <bool name=\"$n\">false</bool>" ;;
    esac
    echo "  <public type=\"$t\" name=\"$n\" id=\"$id\"/>"
  done < "$work/missing"
  echo '</resources>'
} > "$work/res/values/values.xml"
cat > "$work/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
mkdir -p "$(dirname "$out")"
aapt package -f -x -M "$work/AndroidManifest.xml" -S "$work/res" -F "$out"
echo "framework-stub: $(wc -l < "$work/missing") public framework resources newer than framework-res.apk -> $out"
