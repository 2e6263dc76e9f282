#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that copy-dependencies
# put in target/android/aar, puts their classes on the class path (target/classes), compiles
# their resources and the app's with Debian's aapt2 into target/android/resources.ap_ (the
# package Robolectric loads) and writes R for the app and every library package.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
fw=/usr/share/android-framework-res/framework-res.apk
gen=target/generated-sources/r
rm -rf "$out/x" "$out/compiled" "$gen"
mkdir -p "$out/x" "$out/compiled" "$gen" target/classes

overlays=()
packages=()
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/x/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d target/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt2 from Debian rejects <item type="id"> without a value and format= on android: attrs
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' {} +
        aapt2 compile --dir "$dir/res" -o "$out/compiled/$name.zip"
        overlays+=(-R "$out/compiled/$name.zip")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview.R and androidx.lifecycle.runtime.R are first-commit files
    if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.cardview ] && [ "$pkg" != androidx.lifecycle.runtime ]; then
        packages+=("$pkg")
    fi
done

if [ -d src/main/res ]; then
    aapt2 compile --dir src/main/res -o "$out/compiled/app.zip"
    overlays+=(-R "$out/compiled/app.zip")
fi
# The app's fonts are copies of DejaVu Sans (Debian's fonts-dejavu-core): res/font/poppins_bold
# (IconHeaderItem) and the four asset paths that the strings font_reg/bold/semi/black name.
dejavu=/usr/share/fonts/truetype/dejavu
rm -rf "$out/font-res" "$out/assets"
mkdir -p "$out/font-res/font" "$out/assets/fonts"
cp "$dejavu/DejaVuSans-Bold.ttf" "$out/font-res/font/poppins_bold.ttf"
cp "$dejavu/DejaVuSans.ttf" "$out/assets/fonts/regular.ttf"
for name in bold semibold black; do
    cp "$dejavu/DejaVuSans-Bold.ttf" "$out/assets/fonts/$name.ttf"
done
aapt2 compile --dir "$out/font-res" -o "$out/compiled/app-fonts.zip"
overlays+=(-R "$out/compiled/app-fonts.zip")
[ -d src/main/assets ] && cp -R src/main/assets/. "$out/assets/"
assets=(-A "$out/assets")

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt2 link -I "$fw" --manifest src/main/AndroidManifest.xml --auto-add-overlay "${overlays[@]}" "${assets[@]}" \
    --stable-ids tools/stable-ids.txt --java "$gen" --extra-packages "$extra" \
    --min-sdk-version 24 -o "$out/resources.ap_"
rm -f "$gen/androidx/cardview/R.java" "$gen/androidx/lifecycle/runtime/R.java"
