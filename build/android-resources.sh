#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AAR dependencies onto the class
# paths, makes R and the resource apk with Debian's aapt, the stand-in server's certificate, and
# the config through which Robolectric finds the app.
set -euo pipefail
t=target
rm -rf "$t/aar-x" && mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/test-config/com/android/tools"
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar) dir="$t/aar-x/$name"
    unzip -qo "$aar" -d "$dir"
    # androidx.test comes with Robolectric: test class path only.
    case "$name" in androidx.test*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        # androidx resources clash with the support library's ones.
        case "$name" in androidx.*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.talrolia.dictionary
PROPS
# The stand-in server's certificate for the https names, and a trust store for the test JVM.
if [ ! -f "$t/stub-trust.p12" ]; then
    rm -f "$t/stub-server.p12" "$t/stub.crt"
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
        -ext SAN=dns:www.dictionary-service.example,dns:api.dictionary.example,dns:www.translate-service.example,dns:localhost \
        -keystore "$t/stub-server.p12" -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias stub -keystore "$t/stub-server.p12" -storepass changeit -file "$t/stub.crt"
    keytool -importcert -noprompt -alias stub -file "$t/stub.crt" -keystore "$t/stub-trust.p12" \
        -storetype PKCS12 -storepass changeit
fi
