#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here (run in generate-sources):
# unpacks each AAR (classes onto the class path, res/ and assets/ beside the app's), then compiles
# the app's and the AARs' resources with Debian's aapt into target/resources.ap_ and R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar-test-classes $t/aars $t/assets $t/generated-sources/r
rm -rf $t/assets/* && cp -r src/main/assets/. $t/assets/
res=() packages=()
unpack() { # aar, classes folder
  local dir=$t/aars/$(tr / _ <<< "${1%.aar}" | sed "s/.*repository_//")
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$1" -d "$dir"; }
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." $t/assets/
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
}
main=$(tr ':' '\n' < $t/aar-main.txt)
for aar in $main; do unpack "$aar" $t/classes; done
for aar in $(tr ':' '\n' < $t/aar-test.txt); do
  grep -qxF "$aar" <<< "$main" || unpack "$aar" $t/aar-test-classes
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A $t/assets --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
