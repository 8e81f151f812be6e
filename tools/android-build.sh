#!/bin/bash
# Puts the AARs' classes on the class paths and links the resources with aapt2, making R
# for the app's packages and for each library with resources. Run by Maven in generate-sources.
set -e
FRAMEWORK=$1
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/res $T/generated-sources/aapt
LINK=()
PACKAGES=com.sample.app:app:app.promo
for aar in $T/aars/main/*.aar $T/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$T/classes
  case $aar in */test/*) [ -e $T/aars/main/$name.aar ] && continue; out=$T/test-classes;; esac
  dir=$T/res/$name
  if [ ! -d $dir ]; then
    mkdir -p $dir && unzip -qo "$aar" -d $dir
    for jar in $dir/classes.jar $dir/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d $out; done
    if [ -d $dir/res ] && [ "$out" = $T/classes ]; then aapt2 compile --dir $dir/res -o $dir.zip; fi
  fi
  if [ -e $dir.zip ]; then
    LINK+=(-R $dir.zip)
    PACKAGES=$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)
  fi
done
aapt2 compile --dir src/main/res -o $T/res/app.zip
aapt2 link -o $T/resources.ap_ -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${LINK[@]}" -R $T/res/app.zip --java $T/generated-sources/aapt --extra-packages $PACKAGES
