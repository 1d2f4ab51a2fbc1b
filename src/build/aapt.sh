#!/bin/sh
# Turns the AARs that maven-dependency-plugin copied to $T/aar/<scope>/ into
#  - classes: classes.jar + libs/*.jar of compile-scope AARs -> $T/classes,
#             of test-scope AARs (androidx.test:monitor ...) -> $T/test-classes
#  - resources: aapt v1 links src/main/res + every AAR's res/ into $T/aapt/resources.ap_
#             and writes R.java for the app package and every AAR package with a non-empty R.txt
#  - $T/test-classes/com/android/tools/test_config.properties for Robolectric (binary resources)
# Usage (run from the project base dir): sh src/build/aapt.sh <project.build.directory>
set -eu
T=$1
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
unz() { # unz ZIP DIR: unzip if present, else the JDK's jar tool
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"
  else (z=$(cd "$(dirname "$1")" && pwd)/$(basename "$1"); cd "$2" && jar xf "$z"); fi
}

RES="-S src/main/res"; PKGS=""
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")          # compile | test
  d="$T/aar-exploded/$(basename "$aar" .aar)"
  rm -rf "$d"; unz "$aar" "$d"
  if [ "$scope" = test ]; then out="$T/test-classes"; else out="$T/classes"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unz "$j" "$out"; fi; done
  if [ "$scope" = test ]; then continue; fi
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -n 1)" ]; then RES="$RES -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    case ":$PKGS:" in *":$p:"*) ;; *) PKGS="$PKGS:$p" ;; esac
  fi
done

mkdir -p "$T/generated-sources/r" "$T/aapt"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" $RES -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/aapt/resources.ap_" \
  --extra-packages "${PKGS#:}"
set +x

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/$MANIFEST
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$(pkg_of "$MANIFEST")
PROPS
