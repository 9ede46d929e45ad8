#!/usr/bin/env bash
# Compiles Android resources with Debian's aapt (aapt 1, Android 10):
#   the app's res/ and AndroidManifest.xml, overlaid with the res/ of every unpacked AAR,
#   into target/android/resources.ap_ (a resource APK, read by Robolectric), R.java for the app
#   package (target/generated-sources/r) and for every AAR package whose R class some library
#   code reads (androidx.appcompat.R, ...: target/generated-sources/r-libs).
# Usage: aapt-resources.sh <basedir> <target dir> <framework-res.apk> <android-all.jar>
set -euo pipefail
base=$1; target=$2; framework=$3; android_all=$4
aars=$target/aars
gen=$target/generated-sources/r            # R.java of the app package
gen_libs=$target/generated-sources/r-libs  # R.java of the library packages
out=$target/android
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$gen" "$gen_libs" "$out"; mkdir -p "$gen" "$gen_libs" "$out"

# --- 1. AARs are built by aapt2, whose resource syntax is a little wider than aapt 1's. Rewrite,
#        in our unpacked copies, forms that mean the same to both:
#   <id name="x"/>                         -> <item type="id" name="x"/>
#   <attr format="..." name="android:x"/>  -> <attr name="android:x"/>  (in a declare-styleable; the
#                                              framework owns the format, aapt 1 rejects a 2nd one)
#   <dimen name="x">30%</dimen>            -> <item type="dimen" format="fraction" name="x">30%</item>
#   "@id/x" outside values/                -> "@+id/x"  (aapt 2 resolves ids declared later/elsewhere)
#   <macro name="m">v</macro>, @macro/m    -> v inlined where used, the macro dropped (material 1.7+)
inline_macros() {
  local res=$1 script
  script=$( { grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$res" || true; } \
    | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#\1\x01\2#' \
    | awk -F'\x01' '{ v=$2; gsub(/[\\&#]/, "\\\\&", v); printf "s#@macro/%s([^A-Za-z0-9_]|$)#%s\\1#g\n", $1, v }')
  [ -n "$script" ] || return 0
  find "$res" -type f -name '*.xml' -print0 | xargs -0 -r sed -i -E -e "$script" -e '/<macro name=/d'
}
fix_res_for_aapt1() {
  inline_macros "$1"
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
  find "$1" -type f -name '*.xml' ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

res_dirs=("$base/src/main/res")   # the first -S wins: the app overrides libraries
pkgs=()
for d in $(find "$aars" -mindepth 1 -maxdepth 1 -type d ! -name '.*' | sort); do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    fix_res_for_aapt1 "$d/res"
    res_dirs+=("$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
# R classes that library code reads (androidx/appcompat/R$styleable...): aapt 1 writes every
# resource into every R.java it makes, so make only those (fewer huge files for javac)
used_r=$(for j in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do if [ -f "$j" ]; then unzip -p "$j"; fi; done \
  | { grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' || true; } | sed -E 's#/R\$[a-z]+$##' | tr / . | sort -u)
extra=$(comm -12 <(printf '%s\n' "${pkgs[@]}" | sort -u) <(printf '%s\n' "$used_r") | paste -sd: -)
# com.example.anmo's AnmoActivity reads its own R, unqualified: it gets one too
extra=${extra:+$extra:}com.example.anmo
extra_args=(); [ -n "$extra" ] && extra_args=(--extra-packages "$extra")

# --- 2. Framework resources newer than API 29 (android:lStar in androidx.core 1.7+, ...) are not
#        in Debian's framework-res.apk. Build a small resource package named "android", with
#        package id 0x01 (aapt -x), that declares each missing one under its real public id, read
#        from android.R$<type> in Robolectric's android-all jar; it is given to aapt before
#        framework-res.apk. The compiled resources then carry the real ids, which the SDK 35
#        framework resolves at run time. Its values are placeholders and are never read.
include_args=(-I "$framework")
aapt dump resources "$framework" 2>/dev/null \
  | sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\):.*/\1/p' | sort -u > "$out/framework29.txt"
{
  { grep -rhoE 'name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=' "${res_dirs[@]}" || true; } \
    | sed -E 's/^name="android:([^"]+)"$/attr\/\1/; s/^android:([A-Za-z0-9_]+)=$/attr\/\1/'
  { grep -rhoE '[@?]android:[a-z]+/[A-Za-z0-9_.]+' "${res_dirs[@]}" || true; } | sed -E 's/^[@?]android://'
} | sort -u > "$out/framework-used.txt"
comm -23 "$out/framework-used.txt" "$out/framework29.txt" > "$out/framework-missing.txt"
if [ -s "$out/framework-missing.txt" ]; then
  [ -f "$android_all" ] || { echo "$android_all not found" >&2; exit 1; }
  types=$(cut -d/ -f1 "$out/framework-missing.txt" | sort -u)
  classes=(); for t in $types; do classes+=("android.R\$$t"); done
  # "public static final int lStar = 16844359;" in android.R$attr -> "attr/lStar 16844359"
  javap -classpath "$android_all" -constants "${classes[@]}" 2>/dev/null | awk '
    /^public final class android\.R\$/ { t=$4; sub(/.*\$/, "", t) }
    /public static final int [A-Za-z0-9_]+ = [0-9]+;/ { n=$5; v=$7; sub(/;/, "", v); print t "/" n " " v }' > "$out/framework35-ids.txt"
  decl=""
  while IFS=/ read -r t n; do
    id=$(awk -v k="$t/${n//./_}" '$1==k {print $2}' "$out/framework35-ids.txt")
    [ -n "$id" ] || continue   # not public in API 35 either (e.g. a name in a comment): leave it to aapt
    case $t in
      attr)     d="<attr name=\"$n\" format=\"reference|string|integer|float|boolean|color|dimension|fraction\"/>";;
      color)    d="<color name=\"$n\">#00000000</color>";;
      dimen)    d="<dimen name=\"$n\">0dp</dimen>";;
      string)   d="<string name=\"$n\">-</string>";;
      integer)  d="<integer name=\"$n\">0</integer>";;
      bool)     d="<bool name=\"$n\">false</bool>";;
      style)    d="<style name=\"$n\" parent=\"\"/>";;
      drawable) d="<drawable name=\"$n\">#00000000</drawable>";;
      id)       d="<item type=\"id\" name=\"$n\"/>";;
      *)        echo "aapt-resources: android:$t/$n is newer than API 29, of a type not handled" >&2; continue;;
    esac
    decl+="  $d"$'\n'"$(printf '  <public type="%s" name="%s" id="0x%08x"/>' "$t" "$n" "$id")"$'\n'
    echo "aapt-resources: android:$t/$n is newer than API 29: declared in framework-ext.apk as $(printf '0x%08x' "$id")"
  done < "$out/framework-missing.txt"
  if [ -n "$decl" ]; then
    ext=$out/framework-ext; mkdir -p "$ext/res/values"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$ext/AndroidManifest.xml"
    printf '<resources>\n%s</resources>\n' "$decl" > "$ext/res/values/framework-ext.xml"
    aapt package -f -x -M "$ext/AndroidManifest.xml" -S "$ext/res" -F "$out/framework-ext.apk"
    # framework-ext.apk must come first: aapt 1 sizes each type of package 0x01 by the first
    # package it reads, and the new ids lie past the end of API 29's types
    include_args=(-I "$out/framework-ext.apk" -I "$framework")
  fi
fi

# --- 3. The app's resource APK and the R classes
res_args=(); for d in "${res_dirs[@]}"; do res_args+=(-S "$d"); done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  "${include_args[@]}" \
  -J "$gen" "${extra_args[@]}" \
  -F "$out/resources.ap_" 2> >(grep -v 'is beyond type entryCount\|entry count inconsistent' >&2)
set +x
# keep the libraries' R.java apart: kapt only needs the app's (and spends time on every file)
app_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n1)
(cd "$gen" && find . -name R.java ! -path "./${app_pkg//.//}/R.java" | while read -r f; do
   mkdir -p "$gen_libs/$(dirname "$f")"; mv "$f" "$gen_libs/$f"; done)
