#!/usr/bin/env bash
# The Android part of the build, run by Maven (antrun, generate-sources):
# unpacks the AARs onto the class path, makes R.java and the resources apk with
# Debian's aapt, and builds the JNI stand-ins in stubs/jni with gcc.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")" && pwd)
x=$target/aar-x
mkdir -p "$x" "$target/classes" "$target/generated-sources/r" "$target/jni"

for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  for aar in "$target"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$x/$(basename "$aar" .aar)
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out"; done
    fi
  done
done

# aapt: the app's res first (leftmost wins), then each runtime AAR's res; an R class for every package.
res=(-S "$top/src/main/res")
pkgs=com.lannezo.readdooba:com.ximalaya.ting.android.opensdk
for aar in "$target"/aar/main/*.aar; do
  d=$x/$(basename "$aar" .aar)
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
done
assets=(); [ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$pkgs"

# JNI stand-ins: one shared library per stubs/jni/<name>.c, named lib<name>.so
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")/include
for c in "$top"/stubs/jni/*.c; do
  [ -e "$c" ] || continue
  n=$(basename "$c" .c)
  so=$target/jni/lib$n.so
  [ "$so" -nt "$c" ] && continue
  libs=$(sed -n 's,^// link: ,,p' "$c")
  gcc -shared -fPIC -O2 -I"$jh" -I"$jh/linux" -o "$so" "$c" $libs
done
