#!/usr/bin/env bash
# Run by Maven before compiling: puts the classes of the AARs that dependency:copy-dependencies left
# in TARGET/aar on the class paths, and has Debian's aapt make R and the resource package
# (TARGET/resources.ap_) that Robolectric reads from src/main/res, the AARs' res and src/main/assets.
set -euo pipefail
target=$1
res=(-S src/main/res)
while IFS= read -r aar; do
    name=${aar#"$target"/aar/}
    case $name in
        main/*) classes=$target/classes ;;
        test/*) if [ -e "$target/aar/main/${name#test/}" ]; then continue; fi; classes=$target/test-classes ;;
    esac
    dir=$target/aar-unpacked/$name
    mkdir -p "$dir" "$classes"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
    if [ "$classes" = "$target/classes" ] && [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done < <(find "$target/aar" -name '*.aar' | sort)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
