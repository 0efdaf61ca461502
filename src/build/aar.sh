#!/usr/bin/env bash
# Unpacks the AARs: classes into target/classes, R and target/res.apk from one aapt pass.
set -e
cd target
mkdir -p aar r
res=() pkgs=()
for a in dependency/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d classes
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  ! grep -qs . "$d/R.txt" || pkgs+=("$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
# aapt 1 knows no <id> tag.
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J r -F res.apk
javac -nowarn -d classes $(find r -name R.java)
java -cp 'dependency/*' ../src/build/Jetify.java classes/com/scwang
