#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory.
# Args: extra R packages the app's code imports (besides its own and the AARs' packages).
# Env:  RES_OVERLAY, a res folder laid over src/main/res (its resources win), e.g. src/preview/res.
# In:  target/aar/*.aar, copied there by maven-dependency-plugin:copy-dependencies
# Out: the AARs' classes unpacked into target/classes (so they are on the compile and
#      test class paths), R.java for the app and every AAR package with resources in
#      target/generated-sources/r, and the compiled resources in target/resources.ap_
set -e
T=target X=target/aar-x S= P= A=
rm -rf $X; mkdir -p $X $T/classes $T/generated-sources/r
for aar in $T/aar/*.aar; do
  d=$X/$(basename $aar .aar)
  unzip -qo $aar -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
for p in "$@"; do P="$P:$p"; done
[ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml ${RES_OVERLAY:+-S $RES_OVERLAY} -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "${P#:}" -F $T/resources.ap_
# the tree holds its own com.galnevel.client.Manifest (the permission names)
rm -f $T/generated-sources/r/com/galnevel/client/Manifest.java
