#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources).

Unpacks the AARs listed by maven-dependency-plugin (classes into target/classes, test-only ones
into target/test-classes), patches their resources for Debian's aapt v1, generates the AIDL
interfaces, links the app's resources with aapt (R classes and target/resources.ap_) and writes
the config that Robolectric reads from the test class path.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "galrito.music.player.allformate"


def listed(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p.endswith(".aar")]


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        z.extractall(dest, [n for n in z.namelist() if not n.startswith("META-INF/")])


def patch_res(res):
    """aapt v1 rejects some aapt2 syntax found in newer AARs."""
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = text
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<declare-styleable.*?</declare-styleable>',
                         lambda m: re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1',
                                                re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', m.group(0))),
                         new, flags=re.S)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def unpack(aar, classes):
    aar_dir = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
    shutil.rmtree(aar_dir, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(aar_dir)
    for jar in [os.path.join(aar_dir, "classes.jar")] + glob.glob(os.path.join(aar_dir, "libs", "*.jar")):
        if os.path.exists(jar):
            extract_jar(jar, classes)
    res = os.path.join(aar_dir, "res")
    if os.path.isdir(res) and os.listdir(res):
        patch_res(res)
        package = re.search(r'package="([^"]+)"', open(os.path.join(aar_dir, "AndroidManifest.xml")).read()).group(1)
        return res, package
    return None


def main():
    main_aars = listed("aar-main.txt")
    test_aars = [a for a in listed("aar-test.txt") if a not in main_aars]
    classes, test_classes = os.path.join(TARGET, "classes"), os.path.join(TARGET, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    libs = [r for r in (unpack(a, classes) for a in main_aars) if r]
    for a in test_aars:
        unpack(a, test_classes)

    aidl_out = os.path.join(TARGET, "generated-sources", "aidl")
    aidl_src = os.path.join(ROOT, "src", "main", "aidl")
    for f in glob.glob(os.path.join(aidl_src, "**", "*.aidl"), recursive=True):
        subprocess.run(["aidl", "-I" + aidl_src, "-o" + aidl_out, f], check=True)

    r_out = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(r_out, exist_ok=True)
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-S", os.path.join(ROOT, "src", "main", "res")]
    for res, _ in libs:
        cmd += ["-S", res]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    packages = sorted({p for _, p in libs if p != APP_PACKAGE})
    cmd += ["--extra-packages", ":".join(packages), "-J", r_out, "-F", apk]
    subprocess.run(cmd, check=True)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, APP_PACKAGE))


if __name__ == "__main__":
    sys.exit(main())
