#!/usr/bin/env bash
# Android's build steps that Maven has no plugin for, run at generate-sources:
# unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test} (their classes go
# to target/classes or target/test-classes), then packages the app's resources together with every
# library's resources with Debian's aapt, which writes target/app.ap_ and one R class per package,
# and compiles those R classes into target/classes.
set -euo pipefail
basedir=$1
target=$basedir/target
framework=/usr/share/android-framework-res/framework-res.apk
libres=$target/aar-res
gen=$target/generated-sources/r
rm -rf "$libres" "$gen"
mkdir -p "$libres" "$gen" "$target/classes" "$target/test-classes"

packages=()
resdirs=()
for scope in main test; do
  out=$target/classes
  [ "$scope" = test ] && out=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # copy-dependencies' test scope holds the main AARs too.
    [ "$scope" = test ] && [ -e "$target/aar/main/$name.aar" ] && continue
    dir=$libres/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      # aapt v1 reads neither <id name=".."/> nor attributes newer than framework-res (API 29).
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' {} +
      resdirs+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
      fi
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$basedir/src/main/AndroidManifest.xml" \
  -S "$basedir/src/main/res" "${resdirs[@]}" -I "$framework" \
  --extra-packages "$extra" -F "$target/app.ap_" -J "$gen"
javac -nowarn -encoding UTF-8 -d "$target/classes" $(find "$gen" -name '*.java')
