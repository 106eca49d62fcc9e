#!/usr/bin/env bash
# Links the app's resources with its libraries' through Debian's aapt (run by Maven in generate-sources,
# after the AARs were copied to target/aar). It unpacks each AAR, puts its classes in target/classes,
# writes target/resources.ap_ and the libraries' R classes under target/generated-sources/r, and tells
# Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() packages=()
for aar in "$t"/aar/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
# Three faults in the libraries' res that aapt 1 rejects, mended on the unpacked copies.
shopt -s nullglob
sed -i -E 's|<id name="([^"]+)"[[:space:]]*/>|<item type="id" name="\1"/>|g' "$t"/aar-unpacked/*/res/values*/*.xml
sed -i -E 's|<attr format="[^"]*" name="android:|<attr name="android:|g' "$t"/aar-unpacked/*/res/values*/*.xml
sed -i 's|"@id/|"@+id/|g' "$t"/aar-unpacked/*/res/layout*/*.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
# These two R classes are kept by hand in src/main/java.
rm "$t/generated-sources/r/com/belvadex/vault/R.java" "$t/generated-sources/r/androidx/recyclerview/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.belvadex.vault
PROPS
