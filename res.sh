set -e
mkdir -p target/r
cd target
P=com.base.social
for f in `echo $1|tr : ' '`;do
d=${f##*/}
unzip -qo $f -d $d
unzip -qo $d/classes.jar -d classes
[ -d $d/res ]&&S="$S -S $d/res"&&P=$P:`sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml`
done
aapt p -fm -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages $P -J r -F r.apk
javac -d classes `find r -name R.java`
