#!/bin/bash
# Build step of pom.xml: puts the classes of the AARs on the class path (main ones into
# target/classes, androidx.test:monitor into target/test-classes), then has Debian's aapt make
# R.java and the resource apk that Robolectric reads. Arguments: target folder, framework-res.apk.
set -e
target=$1
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$aar/appcompat-v7"
for a in "$aar"/*.aar; do
    name=$(basename "$a" .aar)
    out=$target/classes
    [ "$name" = monitor ] && out=$target/test-classes
    (cd "$aar" && jar xf "$name.aar" classes.jar && mv classes.jar "$name.jar")
    (cd "$out" && jar xf "$aar/$name.jar" && rm -rf META-INF)
done
(cd "$aar/appcompat-v7" && jar xf ../appcompat-v7.aar res)
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res -S "$aar/appcompat-v7/res" -A src/main/assets --extra-packages android.support.v7.appcompat \
    -I "$2" -F "$target/res.apk"
