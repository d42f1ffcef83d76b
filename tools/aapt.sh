#!/usr/bin/env bash
# Makes R.java and the resources apk (which Robolectric reads) with Debian's aapt, from src/main/res
# and every AAR's res. Argument: the build folder (target/), where copy-dependencies put the AARs.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aars" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/generated-sources/r" "$out/merged-manifest"
for aar in "$out"/aar-files/*.aar; do
    dir="$out/aars/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    if command -v unzip >/dev/null; then unzip -qo "$aar" -d "$dir"; else (cd "$dir" && jar xf "$aar"); fi
done
# Fixes the AARs' aapt2-era resources for aapt v1, merges their manifests into ours, and prints
# the packages whose R classes aapt has to write.
packages=$(java tools/AarPrep.java src/main/AndroidManifest.xml "$out/aars" "$out/merged-manifest/AndroidManifest.xml")
args=()
for res in "$out"/aars/*/res; do args+=(-S "$res"); done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M "$out/merged-manifest/AndroidManifest.xml" \
    -S src/main/res "${args[@]}" "${assets[@]}" -I "$framework" \
    -J "$out/generated-sources/r" --extra-packages "$packages" -F "$out/resources.ap_"
