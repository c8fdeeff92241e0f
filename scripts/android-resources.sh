#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, and makes R and the resource apk with
# Debian's aapt. Robolectric finds the manifest and the apk through test_config.properties.
# Usage: scripts/android-resources.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target
rm -rf $t/aar/unpacked $t/generated-sources/r
mkdir -p $t/aar/unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r

# Unpacks one AAR and its jars into the given classes folder; prints nothing.
unpack() {
    local aar=$1 classes=$2 dir=$t/aar/unpacked/$(basename "$1" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    rm -f "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes"/META-INF/*.DSA
}

res=() packages=()
for aar in $t/aar/main/*.aar; do
    unpack "$aar" $t/classes
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in $t/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done
# stubs/firebase/ takes the place of firebase-messaging's FirebaseMessaging (see the README).
rm -f $t/classes/com/google/firebase/messaging/FirebaseMessaging.class \
    $t/classes/com/google/firebase/messaging/FirebaseMessaging\$*.class
# androidx.test:monitor's module file breaks Kotlin 1.7's test compile.
rm -f $t/test-classes/META-INF/*.kotlin_module

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/resources.apk

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=br.com.raltaren
PROPS
