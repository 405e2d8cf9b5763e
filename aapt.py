#!/usr/bin/env python3
# 构建步骤：解开 target/aar 下的 AAR，classes.jar 并入 target/classes，资源交给 aapt 生成 R 和 resources.ap_
import glob, os, re, subprocess, zipfile

T = os.path.abspath("target")
support, others, pkgs = [], [], []
for aar in sorted(glob.glob(T + "/aar/*.aar")):
    out = aar[:-4]
    if not os.path.isdir(out):
        zipfile.ZipFile(aar).extractall(out)
        for jar in [out + "/classes.jar"] + glob.glob(out + "/libs/*.jar"):
            if os.path.exists(jar):
                zipfile.ZipFile(jar).extractall(T + "/classes")
    pkg = re.search(r'package="([^"]+)"', open(out + "/AndroidManifest.xml").read()).group(1)
    pkgs.append(pkg)
    if os.path.isdir(out + "/res"):
        (support if pkg.startswith("android.support") else others).append(out + "/res")

# androidx 重复定义了 support 的枚举属性，aapt1 不接受，改成引用
ENUM = re.compile(r'<attr [^>/]*?name="(\w+)"[^>/]*>(?:(?!</attr>).)*?<(?:enum|flag).*?</attr>', re.S)
names = set()
for res in support:
    for v in glob.glob(res + "/values/values.xml"):
        names |= set(ENUM.findall(open(v).read()))
for res in others:
    for v in glob.glob(res + "/values/values.xml"):
        text = open(v).read()
        fixed = ENUM.sub(lambda m: '<attr name="%s"/>' % m.group(1) if m.group(1) in names else m.group(0), text)
        if fixed != text:
            open(v, "w").write(fixed)

os.makedirs(T + "/generated-sources/r", exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
       "-A", "src/main/assets", "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res"]
for res in others + support:  # 先给的 -S 优先
    cmd += ["-S", res]
cmd += ["--extra-packages", ":".join(sorted(set(pkgs))), "-J", T + "/generated-sources/r", "-F", T + "/resources.ap_"]
subprocess.run(cmd, check=True)

# Robolectric 从测试类路径读取资源包和清单
os.makedirs(T + "/test-classes/com/android/tools", exist_ok=True)
with open(T + "/test-classes/com/android/tools/test_config.properties", "w") as f:
    f.write("android_resource_apk=%s/resources.ap_\nandroid_merged_manifest=%s\nandroid_custom_package=com.zenvafen.app\n"
            % (T, os.path.abspath("src/main/AndroidManifest.xml")))
