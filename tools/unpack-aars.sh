#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied into <aar-dir> into <unpack-dir>/<name>/
# (classes.jar, libs/, res/, AndroidManifest.xml, R.txt...) and extracts the classes of
# classes.jar and libs/*.jar into <classes-dir>, which is on Maven's class path.
# Usage: unpack-aars.sh <aar-dir> <unpack-dir> <classes-dir>
set -euo pipefail
aar_dir=$1; unpack_dir=$2; classes_dir=$3
mkdir -p "$unpack_dir" "$classes_dir"
shopt -s nullglob
# forget AARs unpacked by an earlier build that are no longer dependencies (version changes)
for dest in "$unpack_dir"/*/; do
  [ -f "$aar_dir/$(basename "$dest").aar" ] || rm -rf "$dest"
done
n=0
for aar in "$aar_dir"/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$unpack_dir/$name
  if [ ! -f "$dest/.unpacked" ] || [ "$aar" -nt "$dest/.unpacked" ]; then
    rm -rf "$dest"; mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
    touch "$dest/.unpacked"
  fi
  for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$classes_dir" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
  done
  n=$((n+1))
done
# Kotlin 1.7 reads .kotlin_module files up to metadata 1.8. Newer ones (androidx.test:monitor
# 1.8.0 has 1.9) make kotlinc fail (with -Xskip-metadata-version-check it crashes reading them).
# They only list top-level Kotlin functions, which Kotlin 1.7 code could not use anyway: drop them.
for m in "$classes_dir"/META-INF/*.kotlin_module; do
  read -r count major minor _ < <(od -An -tu4 --endian=big -N16 "$m")
  if [ "$count" -ge 2 ] && { [ "$major" -gt 1 ] || { [ "$major" -eq 1 ] && [ "$minor" -gt 8 ]; }; }; then
    echo "unpack-aars: removing $(basename "$m") (Kotlin metadata $major.$minor, newer than Kotlin 1.7 reads)"
    rm -f "$m"
  fi
done
echo "unpack-aars: $n AARs from $aar_dir -> $classes_dir"
