#!/bin/bash
# Run by Maven (antrun, generate-sources) after the AARs are copied into target/aar: puts their
# classes on the class path (target/classes), jetifies RatingDialog 1.0.8 (built on the old support
# library) with jarjar, whose class path is $1, and makes R and the resource apk that Robolectric
# loads with Debian's aapt. androidx.cardview's R is in src/main/java and is not made here.
set -e
T=target
mkdir -p $T/classes $T/r
res=() pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  if [ -d $d/res ]; then
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|' $d/res/values/*.xml 2>/dev/null || true
    res+=(-S $d/res)
  fi
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  [ $p = androidx.cardview ] || pkgs+=($p)
  jar=$d/classes.jar
  if [ $p = com.codemybrainsout.ratingdialog ]; then
    printf 'rule android.support.v7.app.** androidx.appcompat.app.@1\nrule android.support.v4.content.** androidx.core.content.@1\nrule android.support.v4.graphics.drawable.** androidx.core.graphics.drawable.@1\n' >$T/jetify.rules
    java -cp "$1" org.pantsbuild.jarjar.Main process $T/jetify.rules $jar $T/ratingdialog.jar
    jar=$T/ratingdialog.jar
  fi
  unzip -qo $jar -d $T/classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r --extra-packages $(IFS=:; echo "${pkgs[*]}") -F $T/app.apk
javac -nowarn -d $T/classes $(find $T/r -name R.java)
