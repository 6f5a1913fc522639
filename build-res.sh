#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): unpacks the AARs that Maven copied to
# target/aars, puts their classes on the class paths and runs Debian's aapt over the app's and
# the AARs' resources, writing R (target/generated-sources/r) and target/resources.ap_.
set -eu
target=$1
framework=$2
unpacked=$target/aar
rm -rf "$unpacked" "$target/aar-test" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/aar-test" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar, class folder, unpack folder
  local dir=$3/$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes" "$unpacked"; done
for aar in "$target"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes" "$target/aar-test"; done

# aapt1 rejects three things in newer AAR resources; rewrite them in the unpacked copies.
res_args=(-S src/main/res)
packages=androidx.media
for dir in "$unpacked"/*; do
  [ -d "$dir/res" ] || continue
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
  find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.cardview.R is the project's own (src/main/java/androidx/cardview/R.java)
  [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages" 2>&1
