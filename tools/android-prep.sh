#!/usr/bin/env bash
# Called by Maven (pom.xml, generate-sources): unpacks the AARs that Maven fetched,
# puts their classes on the class path and runs Debian's aapt once for the app and
# every library package, making R and the resources apk that Robolectric reads.
set -euo pipefail
base=$1; aars=$base/target/aars; out=$aars/x
rm -rf "$out"; mkdir -p "$out" "$base/target/classes" "$base/target/test-classes" "$base/target/generated-sources/r"
ress=(); pkgs=()
for aar in "$aars"/main/*.aar "$aars"/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$out/$name
  case $aar in */test/*) [ -e "$aars/main/$name.aar" ] && continue; dest=$base/target/test-classes;; *) dest=$base/target/classes;; esac
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar" */>#<attr format="float" name="android_lStar"/>#g' {} +
    ress+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${ress[@]}" "${assets[@]}" \
  -J "$base/target/generated-sources/r" -F "$base/target/resources.ap_" ${extra:+--extra-packages "$extra"}
