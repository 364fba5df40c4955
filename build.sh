set -e
rm -rf build
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve 'build/lib/[organisation].[artifact].[ext]'
C=node_modules/@capacitor/android/capacitor/src/main
P=com.getcapacitor.android
for a in build/lib/*.aar; do
  d=${a%.aar}
  unzip -q $a -d $d
  mv $d/classes.jar $d.jar
  [ ! -d $d/res ] || aapt2 compile --dir $d/res -o $d.zip
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 compile --dir $C/res -o build/capacitor.zip
aapt2 compile --dir src/main/res -o build/app.zip
aapt2 link -o build/app.apk -I build/lib/org.robolectric.android-all.jar --manifest src/main/AndroidManifest.xml build/lib/*.zip build/*.zip -A src/main/assets -A $C/assets --java build/gen --extra-packages $P
javac -d build/classes -cp 'build/lib/*' $(find src $C/java build/gen -name '*.java' ! -path 'build/gen/online/*')
java -cp 'build/classes:src/test/resources:build/lib/*' org.junit.runner.JUnitCore online.quavavik.vanza.MainActivityTest
