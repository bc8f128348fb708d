#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) in the project folder with the build folder as $1,
# after maven-dependency-plugin has copied every AAR to $1/aar/.
#  - unpacks each AAR; its classes.jar (and libs/*.jar) go into $1/classes (compile and test class paths)
#  - runs Debian's aapt over src/main/res + every AAR's res/:
#      R.java for the app and for each library that has an R.txt -> $1/generated-sources/r
#      compiled resources for Robolectric                         -> $1/android/resources.ap_
set -eu
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { echo "android-res.sh: first run: apt-get install aapt android-framework-res" >&2; exit 1; }
T=${1:-$PWD/target}
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/android"
res="" pkgs=""
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir "$d" && (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$T/classes" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    # aapt2 shorthand <id name="x"/> -> aapt (v1) syntax
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  # a library with an R.txt has code that reads its own R class: have aapt write one for its package
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then pkgs="$pkgs:$pkg"; fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" \
  -J "$T/generated-sources/r" -F "$T/android/resources.ap_"
