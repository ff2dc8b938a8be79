#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks each aar's classes onto the classpath, then has
# Debian's aapt make R and the resource apk from the app's, the stand-ins' and the aars' res.
set -euo pipefail
target=$1
res=(-S src/main/res)
[ -d stubs/res ] && res+=(-S stubs/res)
packages=cn.sharesdk
for scope in main test; do
    classes=$target/classes
    [ $scope = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target"/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        [ $scope = test ] && [ -e "$target/aars/main/${aar##*/}" ] && continue
        dir=${aar%.aar}
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
        done
        if [ $scope = main ] && [ -s "$dir/R.txt" ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        fi
    done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
