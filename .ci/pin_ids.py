#!/usr/bin/env python3
"""Pins every resource that src/main/res defines to the id the committed R.java gives it.

Writes res/values/public.xml, and res/values/ids.xml declaring each pinned id that a layout or
menu names with @+id (aapt1 wants a pinned id declared). Run after adding resources.
"""
import os
import re

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
R_JAVA = os.path.join(ROOT, "src/main/java/com/elnolin/eatery/orderdesk/activityh/R.java")
RES = os.path.join(ROOT, "src/main/res")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "string-array": "array",
              "array": "array", "integer-array": "array", "style": "style"}


def committed_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind:
            ids[(kind, m.group(1))] = m.group(2)
    return ids


def defined():
    found, layout_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        path = os.path.join(RES, folder)
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(path)):
            text = open(os.path.join(path, name), encoding="utf-8", errors="replace").read() \
                if name.endswith(".xml") else ""
            if kind == "values":
                if name in ("public.xml", "ids.xml"):
                    continue
                for tag, name_ in re.findall(r"<([\w-]+)\s+name=\"([^\"]+)\"", text):
                    if tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], name_))
                for name_ in re.findall(r"<item\s+type=\"id\"\s+name=\"([^\"]+)\"", text):
                    found.add(("id", name_))
                continue
            found.add((kind, name.split(".")[0]))
            layout_ids.update(re.findall(r"@\+id/(\w+)", text))
    for name_ in layout_ids:
        found.add(("id", name_))
    return found, layout_ids


def main():
    ids = committed_ids()
    found, layout_ids = defined()
    pinned = sorted(k for k in found if k in ids)
    with open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in pinned:
            f.write(f'    <public type="{kind}" name="{name}" id="{ids[(kind, name)]}" />\n')
        f.write("</resources>\n")
    with open(os.path.join(RES, "values/ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in pinned:
            if kind == "id":
                f.write(f'    <item type="id" name="{name}" />\n')
        f.write("</resources>\n")
    missing = sorted(k for k in found if k not in ids and k[0] != "id")
    if missing:
        print("not in the committed R.java:", missing)


if __name__ == "__main__":
    main()
