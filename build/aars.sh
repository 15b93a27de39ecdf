#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to $1/aar, joins their classes into $1/aar-libs/aars.jar and
# makes R (for the app and every library package) and the resource package Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aars" "$target/aar-libs" "$target/aar-classes"
mkdir -p "$target/aars" "$target/aar-libs" "$target/aar-classes" "$target/generated-sources/r"
res=() packages=()
for aar in "$target"/aar/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # exit 11: a jar with nothing but META-INF (the umbrella AARs)
    [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$target/aar-classes" || [ $? = 11 ]; }
  done
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"); fi
done
(cd "$target/aar-classes" && jar cf "$target/aar-libs/aars.jar" .)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
